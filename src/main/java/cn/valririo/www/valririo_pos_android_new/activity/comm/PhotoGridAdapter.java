/*
 * Feeds a RecyclerView grid with the photos of the current directory, using the directory list,
 * the current index and the selection set that it inherits from SelectableAdapter. While
 * shouldShowCamera holds, position 0 is a camera tile (view type 100) and every photo sits one
 * position later (type 101). Each tile is a square whose edge comes from the screen width and the
 * column count. Tapping a photo's selection mark toggles it up to maxCount. Tapping the photo goes
 * to itemClickListener, and tapping the camera tile goes to headerClickListener.
 */
package cn.valririo.www.valririo_pos_android_new.activity.comm;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TableRow;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ResourceUtil;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ListUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import log.Logger2;

import me.iwf.photopicker.adapter.SelectableAdapter;

import ui.callback.OnSelectListener;
import ui.callback.OnViewActionListener;

import me.iwf.photopicker.entity.Photo;
import me.iwf.photopicker.entity.PhotoDirectory;

public class PhotoGridAdapter extends SelectableAdapter<PhotoGridAdapter.PhotoViewHolder> {
    /**
     * Highest number of photos that may be selected at once.
     */
    private int maxCount;
    private RequestManager imageRequests;
    private LayoutInflater inflater;

    private OnSelectListener cameraListener = null;
    private OnViewActionListener itemClickListener = null;

    private View.OnClickListener headerClickListener = null;
    /**
     * Edge length in pixels of each square tile, computed by initItemSize.
     */
    private int itemSize;

    private boolean showCamera = true;
    private int columnCount = 3;

    public PhotoGridAdapter(Context context, List<PhotoDirectory> photoDirectories, int maxCount) {
        this.maxCount = maxCount;
        this.photoDirectories = photoDirectories;
        this.imageRequests = Glide.with(context);
        inflater = LayoutInflater.from(context);
        // Sizes the tiles for the default of 3 columns; the four-argument constructor sizes them
        // again for its own column count.
        initItemSize(context, columnCount);
    }

    public PhotoGridAdapter(Context context, List<PhotoDirectory> photoDirectories, int column, int maxCount) {
        this(context, photoDirectories, maxCount);
        initItemSize(context, column);
    }

    private void initItemSize(Context context, int column) {
        this.columnCount = column;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        // Screen width less 30 dip of margin, split evenly with integer division. For example, a
        // 1080 px screen at density 3 gives (1080 - 90) / 3 = 330 px.
        itemSize = (screenWidth - ResourceUtil.dipToPixels(30)) / column;
    }

    @Override
    public int getItemCount() {
        // An empty directory list counts as zero photos, so the camera tile alone can still be
        // shown.
        int photosSize = ListUtil.isEmpty(photoDirectories) ? 0 : getCurrentPhotos().size();

        if (shouldShowCamera()) {
            return photosSize + 1;
        } else {
            return photosSize;
        }
    }

    public ArrayList<String> getSelectedPhotoPaths() {
        // Sized by getSelectedItemCount(), then adds the path of each selected item.
        ArrayList<String> photos = new ArrayList<>(getSelectedItemCount());

        for (Photo photo : selectedPhotos) {
            photos.add(photo.getPath());
        }

        return photos;
    }

    @Override
    public int getItemViewType(int position) {
        // 100 marks the camera tile and 101 a photo; onCreateViewHolder and onBindViewHolder
        // branch on these values.
        return (shouldShowCamera() && position == 0) ? 100 : 101;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        int type = getItemViewType(position);

        if (type == 101) {
            final List<Photo> photos;

            photos = getCurrentPhotos();

            Photo photo;

            // Takes one away from the position to skip the camera tile at position 0.
            if (shouldShowCamera()) {
                photo = photos.get(position - 1);
            } else {
                photo = photos.get(position);
            }


            String path = photo.getPath();

            Logger2.info("position = " + position + ", photo id = " + photo.getId() + ", path = " + path);

            // Loads the file at the tile's square size, center-cropped, with a half-size thumbnail
            // shown first and drawables for loading and failure.
            imageRequests
                    .load(path == null ? null : new File(path))
                    .centerCrop()
                    .dontAnimate()
                    .thumbnail(0.5f)
                    .override(itemSize, itemSize)
                    .placeholder(R.drawable.ic_photo_black_48dp)
                    .error(R.drawable.ic_broken_image_black_48dp)
                    .into(holder.photoView);

            boolean isChecked = isSelected(photo);

            Logger2.info("isChecked = " + isChecked);

            ViewGroup.LayoutParams params = holder.photoView.getLayoutParams();
            // A view without layout params gets new square TableRow params; otherwise the existing
            // ones are resized to the tile.
            if (params == null) {
                params = new TableRow.LayoutParams(itemSize, itemSize);
            } else {
                params.width = params.height = itemSize;
            }
            holder.photoView.setLayoutParams(params);
            // Sets the selected flag on both the mark and the photo, so both can draw the checked
            // state.
            holder.selectedView.setSelected(isChecked);
            holder.photoView.setSelected(isChecked);
            Logger2.info("holder.vSelected = " + holder.selectedView.isSelected() + ", ivPhoto = " + holder.photoView.isSelected());

            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onViewAction(v, position, shouldShowCamera());
                    }
                }
            });

            final Photo clicked = photo;
            holder.selectedView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A new photo is refused once maxCount are selected, while an already selected
                    // photo can always be unselected. With maxCount 9 and 9 selected, tapping a
                    // tenth photo shows the tip, but tapping a selected one clears it.
                    if (ListUtil.isNotEmpty(selectedPhotos) && !selectedPhotos.contains(clicked) && selectedPhotos.size() >= maxCount) {
                        ManagerApp.getInstance().showToast(ManagerApp.getInstance().getString(R.string.__picker_over_max_count_tips, maxCount));
                        return;
                    }
                    toggleSelection(clicked);
                    // Rebinds only this tile so its mark redraws.
                    notifyItemChanged(position);
                }
            });

        } else {
            holder.photoView.setImageResource(R.drawable.__picker_camera);
        }
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;
        private ImageView selectedView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = (ImageView) itemView.findViewById(R.id.iv_photo);
            selectedView = (ImageView) itemView.findViewById(R.id.v_selected);
        }
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_photo, parent, false);
        PhotoViewHolder holder = new PhotoViewHolder(itemView);
        // The camera tile hides the selection mark and centres its icon. Its click listener is set
        // here, once, because onBindViewHolder sets none for type 100.
        if (viewType == 100) {
            holder.selectedView.setVisibility(View.GONE);
            holder.photoView.setScaleType(ImageView.ScaleType.CENTER);
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headerClickListener != null) {
                        headerClickListener.onClick(v);
                    }
                }
            });
        }
        return holder;
    }

    /**
     * In every directory other than index 0 there is no tile, so positions map straight to photos
     * there.
     */
    public boolean shouldShowCamera() {
        // The camera tile appears only when showCamera is set and currentDirectoryIndex is 0.
        return showCamera && currentDirectoryIndex == 0;
    }

    public void setHeaderClickListener(View.OnClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    public void setCameraListener(OnSelectListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setItemClickListener(OnViewActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }
}
