/*
 * Binds a list of AiPictures into grid items showing a name and a price, in one of two modes
 * chosen by setRemovable before binding. In removable mode each item shows a close control whose
 * click passes the item to onRemove. Otherwise a radio button is checked when the item is in the
 * list given to setSelectedPictures. In both modes a tap on the whole item passes it to onSelect,
 * and the listener's owner decides what selection means.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ai.AiPictures;

import java.util.List;

import app.config.DeviceUtil;

public class AiTodayMenuAdapter extends RecyclerView.Adapter<AiTodayMenuAdapter.MenuViewHolder> {

    private BaseActivity activity;
    private LayoutInflater inflater;
    private List<AiPictures> pictures;
    private OnPictureActionListener listener;
    /**
     * Held by reference rather than copied, so the owner can change the list and call
     * notifyDataSetChanged to update the checks; null means nothing is checked.
     */
    private List<AiPictures> selectedList;
    /**
     * Read at bind time, so it must be set before items bind; it defaults to false.
     */
    private boolean removable;

    public AiTodayMenuAdapter(BaseActivity activity, List<AiPictures> pictures, OnPictureActionListener listener) {
        this.activity = activity;
        this.pictures = pictures;
        this.listener = listener;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, final int position) {
        // Guards a null or empty list; getItemCount reports 0 items then, so binding is not
        // expected for it.
        if (ListUtil.isNotEmpty(pictures)) {
            AiPictures pictures = this.pictures.get(position);
            // Falls back to the barcode when no product is linked. In that case the price text is
            // cleared.
            String name = pictures.getSdkProduct() == null ? pictures.getBarcode() : pictures.getSdkProduct().getName();
            holder.nameTv.setText(name);
            if (pictures.getSdkProduct() != null) {
                holder.priceTv.setText(DeviceUtil.currencySymbol + AmountUtils.formatDefault(pictures.getSdkProduct().getSellPrice()));
            } else {
                holder.priceTv.setText("");
            }
            if (removable) {
                holder.closeIb.setVisibility(View.VISIBLE);
                holder.closeIb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The item is looked up again in the adapter's list at click time, using
                        // the position captured when this holder was bound.
                        listener.onRemove(AiTodayMenuAdapter.this.pictures.get(position));
                    }
                });
            } else {
                holder.radioButton.setVisibility(View.VISIBLE);
                // contains relies on AiPictures equality, so an equal object held in another list
                // also marks this item as checked.
                if (selectedList != null && selectedList.contains(this.pictures.get(position))) {
                    holder.radioButton.setChecked(true);
                } else {
                    holder.radioButton.setChecked(false);
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSelect(AiTodayMenuAdapter.this.pictures.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0 items.
        int size = 0;
        if (ListUtil.isNotEmpty(pictures)) {
            size = pictures.size();
        }
        return size;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself; passing the
        // parent still lets the layout params apply.
        return new MenuViewHolder(inflater.inflate(R.layout.adapter_today_menu_item, viewGroup, false));
    }

    public void setSelectedPictures(List<AiPictures> selectedList) {
        this.selectedList = selectedList;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;
        TextView priceTv;
        ImageView closeIb;
        RadioButton radioButton;

        public MenuViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.name_tv);
            priceTv = itemView.findViewById(R.id.price_tv);
            closeIb = itemView.findViewById(R.id.close_ib);
            radioButton = itemView.findViewById(R.id.radio_button);
        }
    }

    public interface OnPictureActionListener {
        void onSelect(AiPictures pictures);
        void onRemove(AiPictures pictures);
    }
}
