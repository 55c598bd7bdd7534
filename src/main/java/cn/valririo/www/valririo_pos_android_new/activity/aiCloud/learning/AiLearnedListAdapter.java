/*
 * Binds a caller-owned list of AiPictures to grid cells and handles deletion. A delete tap sends
 * all picture names of that product through AiRegisterManager; on success it removes the item from
 * the same list and tells whichever listener the constructor received. Deletes are refused with a
 * toast when the cloud is not enabled, and release cuts the activity off from results still
 * pending.
 */
package cn.valririo.www.valririo_pos_android_new.activity.aiCloud.learning;

import app.beldavo.AiRegisterManager;
import app.callback.ResultCallback;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.valririo_pos_android_new.base.BaseActivity;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.ai.AiPictures;

import listener.OnChangeListener;
import listener.OnDeleteListener;

import java.util.ArrayList;
import java.util.List;


/**
 * Grid of learned products: each cell shows the first learned picture of one AiPictures and a tap
 * opens all its pictures. While editable, the delete icon removes every picture of that product.
 */
public class AiLearnedListAdapter extends RecyclerView.Adapter<AiLearnedListAdapter.ViewHolder> {

    private BaseActivity activity;
    /**
     * The caller's own list, not a copy; a successful delete removes from it, so the caller sees
     * the change.
     */
    private List<AiPictures> pictures;
    private OnDeleteListener deleteListener;
    private OnChangeListener changeListener;
    /**
     * Stays false with the change-listener constructor until setEditable is called.
     */
    private boolean editable;
    // once set, pending delete callbacks no longer touch the activity
    private boolean released = false;

    public AiLearnedListAdapter(BaseActivity activity, List<AiPictures> pictures, OnDeleteListener deleteListener) {
        this.activity = activity;
        this.pictures = pictures;
        this.deleteListener = deleteListener;
        // written from its callers; the tree shows no rule for when the learned grid offers delete:
        // an owner that listens for deletes gets the delete icon
        this.editable = true;
    }

    public AiLearnedListAdapter(BaseActivity activity, List<AiPictures> pictures, OnChangeListener changeListener) {
        this.activity = activity;
        this.pictures = pictures;
        this.changeListener = changeListener;
    }

    /**
     * Rebinds every cell so each delete icon shows or hides at once.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_learned_picture_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AiPictures item = pictures.get(position);
        List<AiPictureDetail> details = item.getPictures();
        // Null clears the picture a recycled cell may still show when the product has no details.
        holder.pictureIv.setImageBitmap(ListUtil.isNotEmpty(details) ? BitmapFactory.decodeFile(details.get(0).getPath()) : null);
        holder.pictureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.addFragment(AiLearnedListDetailFragment.newInstance(item));
            }
        });
        // The delete listener is set even when the icon is hidden; only visibility gates it.
        holder.deleteIv.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(item);
            }
        });
    }

    private void delete(final AiPictures item) {
        if (released) {
            return;
        }
        // Checked before anything is shown, so no loading indicator is left up when deletion is
        // refused.
        if (!AiRegisterManager.isCloudEnabled()) {
            activity.showToastRes(R.string.please_contact_management_to_delete);
            return;
        }
        // A product with null pictures sends an empty name list.
        List<String> names = new ArrayList<>();
        if (item.getPictures() != null) {
            for (AiPictureDetail detail : item.getPictures()) {
                names.add(detail.getName());
            }
        }
        activity.showLoadingDefault();
        AiRegisterManager.registerPictureList(names, true, new ResultCallback() {
            @Override
            public void success() {
                if (released) {
                    return;
                }
                // UI work is posted to the main thread because the callback's thread is not
                // assumed; the list and adapter must change there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideLoading();
                        // Removal is by equality with the bound item, not by position, so
                        // positions that shifted since binding do not matter; notifyDataSetChanged
                        // then rebinds all cells.
                        pictures.remove(item);
                        notifyDataSetChanged();
                        // Each constructor sets only one of the two listeners, so at most one of
                        // these fires.
                        if (deleteListener != null) {
                            deleteListener.onDeleted();
                        }
                        if (changeListener != null) {
                            changeListener.onChanged();
                        }
                    }
                });
            }

            @Override
            public void error(final String msg) {
                if (released) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hideLoading();
                        activity.showToast(msg);
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid.
        return pictures == null ? 0 : pictures.size();
    }

    /**
     * Stops pending delete results from touching the activity. Call it when the screen goes away.
     */
    public void release() {
        // Checked when a callback arrives and before a delete starts, but not inside a runnable
        // already posted to the main thread.
        released = true;
    }

    /**
     * Finds the picture and delete icon once per cell so binding does not search again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pictureIv;
        ImageView deleteIv;

        public ViewHolder(View itemView) {
            super(itemView);
            pictureIv = itemView.findViewById(R.id.img);
            deleteIv = itemView.findViewById(R.id.delete_iv);
        }
    }
}
