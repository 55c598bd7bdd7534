/*
 * Shows learned pictures from an AiPictures holder, decoding each image file from its stored path.
 * Tapping a picture opens a zoom fragment through the owning activity. Tapping the delete icon
 * does one of two things. If cloud use is off, it shows a message. If cloud use is on and a
 * RefreshCallback was given, it shows a loading indicator and calls
 * AiRegisterManager.registerPicture with the picture's name and a true flag. On success the
 * refresh callback runs, the picture is removed from the list and the adapter redraws; on error
 * the message is toasted. release() lets the owner make later results be ignored.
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

import log.Logger2;


public class AiLearnedPictureAdapter extends RecyclerView.Adapter<AiLearnedPictureAdapter.PictureViewHolder> {

    private BaseActivity activity;
    private AiPictures pictures;
    /**
     * May be null; in that case the delete icon does nothing while cloud use is enabled.
     */
    private RefreshCallback refreshCallback;
    // once set, pending delete callbacks no longer touch the activity
    private boolean released = false;

    /**
     * The third argument is the refresh listener, despite its parameter name; the pictures object
     * is stored, not copied.
     */
    public AiLearnedPictureAdapter(BaseActivity activity, AiPictures pictures, RefreshCallback appConfig) {
        this.activity = activity;
        this.pictures = pictures;
        this.refreshCallback = appConfig;
    }

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching to parent, because RecyclerView adds the row view itself.
        return new PictureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_learned_picture_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PictureViewHolder holder, final int position) {
        // Mirrors the check in getItemCount, so nothing is bound when that check fails.
        if (ListUtil.isNotEmpty(pictures.getPictures())) {
            Logger2.debug("dev----> picturePath = " + pictures.getPictures().get(position).getPath());
            // decodeFile returns null for a file it cannot decode, which leaves this ImageView
            // empty.
            holder.pictureIv.setImageBitmap(
              BitmapFactory.decodeFile(pictures.getPictures().get(position).getPath())
            );

            holder.pictureIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AiLearnedImgZoomFragment aiLearnedImgZoomFragment = AiLearnedImgZoomFragment.newInstance(pictures.getPictures().get(position).getPath());
                    activity.addFragment(aiLearnedImgZoomFragment);
                }
            });

            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked first, so a released adapter shows no toast or loading indicator on
                    // the activity.
                    if (released) {
                        return;
                    }

                    // Without cloud use, deletion is refused with a message and no request is
                    // sent.
                    if (!AiRegisterManager.isCloudEnabled()) {
                        activity.showToastRes(R.string.please_contact_management_to_delete);
                    } else {
                        if (refreshCallback != null) {
                            activity.showLoadingDefault();

                            // The result arrives through ResultCallback, and both branches check
                            // released again because the owner may release the adapter while the
                            // request runs.
                            AiRegisterManager.registerPicture(pictures.getPictures().get(position).getName(), true, new ResultCallback() {

                                @Override
                                public void success() {
                                    if (released) {
                                        return;
                                    }

                                  // Hops to the UI thread, since the adapter and the loading view
                                  // must be changed there and the callback thread is not assumed.
                                  activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                      activity.hideLoading();
                                      refreshCallback.refresh();
                                      // notifyDataSetChanged rebinds every row afterwards, so each
                                      // row's captured position is renewed after this removal.
                                      pictures.getPictures().remove(pictures.getPictures().get(position));
                                      notifyDataSetChanged();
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
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 instead of failing when the picture list is empty or absent.
        if (ListUtil.isNotEmpty(pictures.getPictures())) {
            return pictures.getPictures().size();
        }
        return 0;
    }

    /**
     * Only sets the flag: a request already sent is not cancelled, its result is just ignored.
     */
    public void release() {
        released = true;
    }

    /**
     * Holds the picture and delete image views of one row, looked up once for each created view.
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

    /** Told after a picture was deleted, so the owner reloads its list. */
    public interface RefreshCallback {
        void refresh();
    }
}
