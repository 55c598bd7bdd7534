/*
 * Shows a grid or list of study pictures, each built from an AiFreshStudy bitmap, with a delete
 * icon per item. A tap on the delete icon is reported to PictureClickListener with the item's
 * position. The list is held by reference, so a caller that changes it must also notify the
 * adapter.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.fresh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ai.AiFreshStudy;

import java.util.List;

public class AiFreshStudyPictureAdapter extends RecyclerView.Adapter <AiFreshStudyPictureAdapter.PictureViewHolder>{
    private BaseActivity activity;
    private PictureClickListener clickListener;
    private List<AiFreshStudy> pictures;

    public AiFreshStudyPictureAdapter(BaseActivity activity, List<AiFreshStudy> pictures, PictureClickListener clickListener) {
        this.activity = activity;
        this.pictures = pictures;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull PictureViewHolder pictureViewHolder, int i) {
        if (ListUtil.isNotEmpty(pictures)) {

            // Shows the bitmap held in the AiFreshStudy object, with no decoding or loading here.
            pictureViewHolder.pictureIv.setImageBitmap(pictures.get(i).getBitmap());

            // i is captured when the item is bound, so the reported position is correct only until
            // the list changes without a rebind.
            pictureViewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(i);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero items, so onBindViewHolder's isNotEmpty guard only
        // matters if the list empties without a notify.
        return ListUtil.isNotEmpty(pictures) ? pictures.size() : 0;
    }

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new PictureViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ai_fresh_study_picture_item, viewGroup, false));
    }

    /**
     * Holds the image view for the picture and the delete icon for one item.
     */
    class PictureViewHolder extends RecyclerView.ViewHolder {
        ImageView pictureIv;
        ImageView deleteIv;

        public PictureViewHolder(View itemView) {
            super(itemView);

            pictureIv = itemView.findViewById(R.id.img);
            deleteIv = itemView.findViewById(R.id.delete_iv);
        }
    }

    public interface PictureClickListener {
        void onItemClick(int position);
    }
}
