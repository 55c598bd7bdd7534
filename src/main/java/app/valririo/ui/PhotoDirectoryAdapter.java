/*
 * Shows a list of photo directories, one row per directory with its cover thumbnail, name and
 * photo count. getView inflates a row only when no recycled view is supplied, and keeps a
 * DirectoryViewHolder in the view's tag. View lookups therefore run once per row view, and bind
 * refills the same holder for whichever position the row now shows.
 */
package app.valririo.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.entity.PhotoDirectory;

public class PhotoDirectoryAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty list with its argument by reference. Later changes to
     * that list appear after notifyDataSetChanged.
     */
    private List<PhotoDirectory> directories = new ArrayList<>();

    public PhotoDirectoryAdapter(List<PhotoDirectory> directories) {
        this.directories = directories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirectoryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_photo_directory, parent, false);
            holder = new DirectoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DirectoryViewHolder) convertView.getTag();
        }

        holder.bind(directories.get(position));

        return convertView;
    }

    @Override
    public PhotoDirectory getItem(int position) {
        return directories.get(position);
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public long getItemId(int position) {
        return directories.get(position).hashCode();
    }

    private class DirectoryViewHolder {
        public ImageView cover;
        public TextView countView;
        public TextView nameView;

        public DirectoryViewHolder(View view) {
            cover = (ImageView) view.findViewById(R.id.iv_dir_cover);
            nameView = (TextView) view.findViewById(R.id.tv_dir_name);
            countView = (TextView) view.findViewById(R.id.tv_dir_count);
        }

        public void bind(PhotoDirectory directory) {
            // Glide loads the cover center-cropped into the view. It first shows a thumbnail at a
            // tenth of full size.
            Glide.with(cover.getContext())
                    .load(directory.getCoverPath())
                    .centerCrop()
                    .thumbnail(0.1f)
                    .into(cover);

            nameView.setText(directory.getName());
            // The count text is the picker's format string filled with the number of photos in the
            // directory.
            countView.setText(countView.getContext().getString(R.string.__picker_image_count, directory.getPhotos().size()));
        }
    }
}
