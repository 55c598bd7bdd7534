/*
 * Renders the similar-products list as a grid in which position 0 is an add tile and every other
 * position is a product card. A card shows the product name, or the barcode when no SdkProduct is
 * attached. It also shows a checkbox reflecting whether its barcode is in selectedBarcodes, a
 * delete icon, and up to three learned pictures decoded from file. Taps are reported through
 * SimilarActionListener, except a picture tap, which opens AiLearnedImgZoomFragment on the
 * activity. The adapter reads the caller's lists directly, so their contents must match what it
 * was last notified about.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ResourceUtil;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ai.AiPictures;

import java.util.List;

/**
 * 今日菜单和相似商品的adapter
 */

public class AiSimilarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int itemTypeProduct = 1;
    private final int itemTypeAdd = 2;
    private List<AiPictures> pictures;// 里面的第一条是占位条目,需要跳过
    /**
     * The fragment's own selection list, so a toggle made there shows on the next bind.
     */
    private List<String> selectedBarcodes;
    private LayoutInflater inflater;
    private SimilarActionListener listener;
    /**
     * Side length in pixels of each square thumbnail, read once from similar_picture_width.
     */
    private int itemWidth;
    private BaseActivity activity;

    public AiSimilarListAdapter(BaseActivity activity, List<AiPictures> pictures, List<String> list, SimilarActionListener listener) {
        this.activity = activity;
        this.pictures = pictures;
        selectedBarcodes = list;
        this.inflater = LayoutInflater.from(activity);
        this.listener = listener;
        itemWidth = ResourceUtil.getDimenPx(activity, R.dimen.similar_picture_width);
    }

    /**
     * Counts the placeholder too, so a list holding only the placeholder shows just the add tile.
     */
    @Override
    public int getItemCount() {
        if (ListUtil.isNotEmpty(pictures)) {
            return pictures.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == itemTypeAdd) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAddClick();
                }
            });
        } else if (ListUtil.isNotEmpty(pictures)) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            final AiPictures pic = pictures.get(position);

            productViewHolder.nameTv.setText( pic.getSdkProduct() == null ? pic.getBarcode() : pic.getSdkProduct().getName());
            productViewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRemove(pictures.get(position));
                }
            });
            // Recomputed on every bind because holders are recycled between items.
            productViewHolder.checkBox.setChecked(selectedBarcodes.contains(pictures.get(position).getBarcode()));
            productViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onToggle(position, pictures.get(position));
                }
            });

            // 添加每一个商品的学习图片
            productViewHolder.childLl.removeAllViews();
            for (int i = 0; i < pic.getPictures().size(); i++) {
                // 显示3张图片
                if (i > 2) {
                    break;
                }
                ImageView childIv = new ImageView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemWidth);
                params.setMargins(0, 0, ResourceUtil.getDimenPx(activity, R.dimen.similar_picture_margin), 0);
                childIv.setLayoutParams(params);
                childIv.setImageBitmap(BitmapFactory.decodeFile(pic.getPictures().get(i).getPath()));
                // Copied into a final local so the click listener can use the loop index.
                final int index = i;
                childIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 点击图片跳转到放大页面查看
                        AiLearnedImgZoomFragment fragment = AiLearnedImgZoomFragment.newInstance(pictures.get(position).getPictures().get(index).getPath());
                        activity.addFragment(fragment);
                    }
                });
                productViewHolder.childLl.addView(childIv);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == itemTypeAdd) {
            return new AddViewHolder(inflater.inflate(R.layout.adapter_similar_add_item, parent, false));
        }
        return new ProductViewHolder(inflater.inflate(R.layout.adapter_similar_product_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the add tile, whatever entry sits there.
        if (position == 0) {
            return itemTypeAdd;
        }
        return itemTypeProduct;
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        ImageView deleteIv;
        LinearLayout childLl;
        CheckBox checkBox;

        public ProductViewHolder(View view) {
            super(view);
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            deleteIv = (ImageView) view.findViewById(R.id.delete_iv);
            childLl = (LinearLayout) view.findViewById(R.id.child_ll);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        }
    }

    public class AddViewHolder extends RecyclerView.ViewHolder {

        public AddViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Implemented by the fragment, which makes the list changes: onRemove and onAddClick lead to
     * an adapter rebuild, and onToggle refreshes one position.
     */
    public interface SimilarActionListener {
        public void onRemove(AiPictures pictures);

        public void onToggle(int position, AiPictures pictures);// 用于选中和取消选中,

        public void onAddClick();
    }
}
