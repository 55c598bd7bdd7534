/*
 * List adapter for the photo picker's directory chooser: each row shows a directory's cover image,
 * its name and its photo count. Rows are recycled by storing a view holder in each view's tag, so
 * only a new view is inflated and looked up.
 */
package image.picker;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import me.iwf.photopicker.entity.PhotoDirectory;

import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import resids.StringIds;

public class DirectoryAdapter extends BaseAdapter {
    private List<PhotoDirectory> directories;

    /**
     * The given list is kept as is, not copied, so later changes to it appear after the adapter is
     * refreshed.
     */
    public DirectoryAdapter(List<PhotoDirectory> directories) {
        this.directories = new ArrayList<PhotoDirectory>();
        this.directories = directories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirectoryViewHolder holder;
        // A recycled view already carries its holder in its tag, so only a new view is inflated
        // and looked up.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_directory, parent, false);
            holder = new DirectoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DirectoryViewHolder) convertView.getTag();
        }
        PhotoDirectory directory = directories.get(position);
        holder.bind(directory);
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
        // Ids come from each directory's hashCode, not from its position.
        return directories.get(position).hashCode();
    }

    private class DirectoryViewHolder {
        public ImageView cover;
        public TextView name;
        public TextView count;

        public DirectoryViewHolder(View itemView) {
            cover = (ImageView) itemView.findViewById(R.id.iv_dir_cover);
            name = (TextView) itemView.findViewById(R.id.tv_dir_name);
            count = (TextView) itemView.findViewById(R.id.tv_dir_count);
        }

        public void bind(PhotoDirectory directory) {
            // thumbnail(0.1f) first shows a preview at a tenth of the size, and dontAnimate turns
            // off the fade when the image arrives.
            Glide.with(cover.getContext())
                    .load(directory.getCoverPath())
                    .dontAnimate()
                    .thumbnail(0.1f)
                    .into(cover);
            name.setText(directory.getName());
            // The count is the size of the directory's photo list, formatted into the picker's
            // count string.
            count.setText(count.getContext().getString(StringIds.__picker_image_count, directory.getPhotos().size()));
        }
    }
}
